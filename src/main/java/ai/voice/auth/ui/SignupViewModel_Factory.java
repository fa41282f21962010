/*
 * Builds a SignupViewModel from an AuthRepo fetched from the stored provider each time get runs.
 * create and the constructor just keep the provider, and newInstance alone calls the
 * SignupViewModel constructor, so constructor changes land there.
 */
package ai.voice.auth.ui;

import ai.voice.auth.repo.AuthRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignupViewModel_Factory implements Factory<SignupViewModel> {
  private final Provider<AuthRepo> authRepoProvider;

  public SignupViewModel_Factory(Provider<AuthRepo> authRepoProvider) {
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public SignupViewModel get() {
    return newInstance(authRepoProvider.get());
  }

  public static SignupViewModel_Factory create(Provider<AuthRepo> authRepoProvider) {
    return new SignupViewModel_Factory(authRepoProvider);
  }

  public static SignupViewModel newInstance(AuthRepo authRepo) {
    return new SignupViewModel(authRepo);
  }
}
