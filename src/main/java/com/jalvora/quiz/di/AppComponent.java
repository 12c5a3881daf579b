/*
 * Dagger singleton graph that fills the app's @Inject fields through inject; its factory binds the
 * Application so that AppModule can build preferences from it.
 */
package com.jalvora.quiz.di;

import android.app.Application;

import com.jalvora.quiz.EasyPlexApp;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

@Singleton
@Component(modules = {AndroidInjectionModule.class, AppModule.class})
interface AppComponent {
    void inject(EasyPlexApp app);

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance Application application);
    }
}
