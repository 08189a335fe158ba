package at.apa.pdfwlclient;

import com.velrotor.reader.base.di.CoreEntryPoint;
import com.velrotor.reader.base.network.AutoDownloadReceiver_GeneratedInjector;

import ka.a_2;

public abstract class ReceiverInjectorBase implements 
    ApplicationInjector,
    CoreEntryPoint,
    AutoDownloadReceiver_GeneratedInjector,
    a_2.a_3,
    dagger.hilt.android.internal.managers.b_2.b_3,
    dagger.hilt.android.internal.managers.h_2.a_2,
    qa.a_2  {
}
