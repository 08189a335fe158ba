/*
 * Declares the call the OnboardingUrl base makes on its component to inject.
 */
package com.velrotor.reader.onboarding.url;

public interface OnboardingUrl_GeneratedInjector {
  void injectOnboardingUrl(OnboardingUrl OnboardingUrl);
}
