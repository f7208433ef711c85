/*
 * Declares an empty class with no fields or methods.
 */
package com.daltedex.smartdialer.gamecenter.presenter;

public class UnityGameTestManager {
}
