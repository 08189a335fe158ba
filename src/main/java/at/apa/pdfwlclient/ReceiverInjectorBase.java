/*
 * Forms the application-wide singleton component type. It can inject the application wrapper and
 * the auto-download receiver, exposes the core entry point, and offers builders for
 * activity-retained and service components.
 */
package at.apa.pdfwlclient;

import com.velrotor.reader.base.di.CoreEntryPoint;
import com.velrotor.reader.base.network.AutoDownloadReceiver_GeneratedInjector;

public abstract class ReceiverInjectorBase implements 
    ApplicationInjector,
    CoreEntryPoint,
    AutoDownloadReceiver_GeneratedInjector,
    dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    dagger.hilt.components.SingletonComponent,
    dagger.hilt.internal.GeneratedComponent  {
}
