/*
 * Defines a one-method Binder interface for delivering a notification across processes.
 * Stub.asInterface returns the local object when the binder is in this process and a Proxy
 * otherwise. The Proxy writes the token, package name, id, tag and a flagged notification, then
 * sends them one-way. Stub.onTransact reads these back in the same order, so both sides must
 * change together.
 */
package notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the notification side channel.
 */
public interface NotificationSideChannel extends IInterface {
  /**
   * Replacing the dollar signs yields the dotted interface name. Both sides must use the same
   * token, because enforceInterface rejects a parcel that carries a different one.
   */
  String DESCRIPTOR =
      "android$support$v4$app$INotificationSideChannel".replace('$', '.');

  void notify(String packageName, int id, String tag, Notification notification)
      throws RemoteException;

  /**
   * Stub for {@link NotificationSideChannel}.
   */
  abstract class Stub extends Binder implements NotificationSideChannel {
    /**
     * @param binder The binder to convert to an interface
     * @return A NotificationSideChannel for the given binder.  If {@code null} is passed in, null
     * will be returned.
     */
    public static NotificationSideChannel asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      // A non-null result means the binder lives in this process, so calls skip parceling.
      IInterface queryInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((queryInterface != null) && (queryInterface instanceof NotificationSideChannel)) {
        return (NotificationSideChannel) queryInterface;
      } else {
        return new Proxy(binder);
      }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // Only the first transaction code maps to notify; any other code goes to Binder's default
      // handling.
      if (code == FIRST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
        String packageName = data.readString();
        int id = data.readInt();
        String tag = data.readString();
        Notification notification = null;
        // A zero flag means the sender passed a null notification, which matches what
        // ParcelableWriter writes.
        if (data.readInt() != 0) {
          notification = Notification.CREATOR.createFromParcel(data);
        }
        notify(packageName, id, tag, notification);
        // No reply is written, since the Proxy sends this transaction one-way.
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements NotificationSideChannel {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      // Sends the notification as a one-way call to the remote side.
      @Override
      public void notify(String packageName, int id, String tag, Notification notification)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(packageName);
          data.writeInt(id);
          data.writeString(tag);
          ParcelableWriter.writeParcelable(data, notification, 0);
          // Because the call is one-way, transact returns without waiting for the remote notify,
          // and no reply parcel is requested.
          remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          // Recycling in finally returns the parcel to the pool even if a write or transact
          // throws.
          data.recycle();
        }
      }
    }
  }

  /**
   * Writes a nullable parcelable, preceded by a presence flag.
   */
  class ParcelableWriter {
    private static <T extends Parcelable> void writeParcelable(Parcel parcel, T value, int flags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, flags);
      } else {
        parcel.writeInt(0);
      }
    }
  }
}
