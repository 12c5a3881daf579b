/*
 * An empty singleton that Dagger can construct and inject; it holds no state.
 */
package com.jalvora.quiz.util;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApiServiceManager {
    @Inject
    public ApiServiceManager() {
    }
}
