/*
 * Stand-in for the Firebase JobDispatcher's job parameters (the dispatcher is not part of this
 * source).
 */
package com.firebase.jobdispatcher;

/**
 * Declares none of the real getters, such as getTag.
 */
public interface JobParameters {
}
