/*
 * Builds a SigninViewModel around an AuthRepo taken from the stored provider on every get call.
 * The constructor and create only store that provider, and newInstance is the one place the view
 * model is constructed.
 */
package ai.voice.auth.ui;

import ai.voice.auth.repo.AuthRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SigninViewModel_Factory implements Factory<SigninViewModel> {
  private final Provider<AuthRepo> authRepoProvider;

  public SigninViewModel_Factory(Provider<AuthRepo> authRepoProvider) {
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public SigninViewModel get() {
    return newInstance(authRepoProvider.get());
  }

  public static SigninViewModel_Factory create(Provider<AuthRepo> authRepoProvider) {
    return new SigninViewModel_Factory(authRepoProvider);
  }

  public static SigninViewModel newInstance(AuthRepo authRepo) {
    return new SigninViewModel(authRepo);
  }
}
