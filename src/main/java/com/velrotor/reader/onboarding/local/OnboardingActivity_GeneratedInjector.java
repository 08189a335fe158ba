/*
 * Declares the callback that injects dependencies into an OnboardingActivity.
 */
package com.velrotor.reader.onboarding.local;

public interface OnboardingActivity_GeneratedInjector {
  void injectActivity(OnboardingActivity activity);
}
