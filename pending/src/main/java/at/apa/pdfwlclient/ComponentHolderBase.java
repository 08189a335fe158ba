package at.apa.pdfwlclient;

public abstract class ComponentHolderBase implements 
    dagger.hilt.android.components.ActivityRetainedComponent,
    dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
    dagger.hilt.internal.GeneratedComponent  {
}
