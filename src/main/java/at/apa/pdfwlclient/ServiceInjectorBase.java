/*
 * Combines Hilt's service component with injectors for the audio download, audio streaming and
 * download services, so one component object can inject each of these five services.
 */
package at.apa.pdfwlclient;

public abstract class ServiceInjectorBase implements 
    com.velrotor.reader.base.audio.download.AudioDownloadQueueService_GeneratedInjector,
    com.velrotor.reader.base.audio.download.AudioDownloadService_GeneratedInjector,
    com.velrotor.reader.base.audio.utils.AudioStreamingService_GeneratedInjector,
    com.velrotor.reader.base.network.DownloadJobService_GeneratedInjector,
    com.velrotor.reader.base.network.DownloadService_GeneratedInjector,
    dagger.hilt.android.components.ServiceComponent,
    dagger.hilt.internal.GeneratedComponent  {
}
