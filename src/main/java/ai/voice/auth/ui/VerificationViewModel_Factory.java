/*
 * Creates a VerificationViewModel for each get call, passing it an AuthRepo drawn from the stored
 * provider at that moment. The constructor and create only keep the provider, and newInstance is
 * the single place that calls the VerificationViewModel constructor.
 */
package ai.voice.auth.ui;

import ai.voice.auth.repo.AuthRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerificationViewModel_Factory implements Factory<VerificationViewModel> {
  private final Provider<AuthRepo> authRepoProvider;

  public VerificationViewModel_Factory(Provider<AuthRepo> authRepoProvider) {
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public VerificationViewModel get() {
    return newInstance(authRepoProvider.get());
  }

  public static VerificationViewModel_Factory create(Provider<AuthRepo> authRepoProvider) {
    return new VerificationViewModel_Factory(authRepoProvider);
  }

  public static VerificationViewModel newInstance(AuthRepo authRepo) {
    return new VerificationViewModel(authRepo);
  }
}
