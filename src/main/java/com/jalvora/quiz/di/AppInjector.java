package com.jalvora.quiz.di;

import com.jalvora.quiz.EasyPlexApp;

/** Builds the app's Dagger component and injects the app's fields. */
public class AppInjector {

    public static void init(EasyPlexApp app) {
        DaggerAppComponent.factory().create(app).inject(app);
    }
}
