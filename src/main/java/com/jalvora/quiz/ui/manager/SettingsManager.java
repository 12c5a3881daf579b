/*
 * An empty singleton that Dagger can construct and inject; it holds no state.
 */
package com.jalvora.quiz.ui.manager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SettingsManager {
    @Inject
    public SettingsManager() {
    }
}
