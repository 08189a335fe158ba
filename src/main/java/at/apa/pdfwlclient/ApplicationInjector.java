/*
 * Contract for injecting dependencies into the application wrapper instance.
 */
package at.apa.pdfwlclient;

public interface ApplicationInjector {

  void inject(ApplicationGenericWrapper wrapper);
}
