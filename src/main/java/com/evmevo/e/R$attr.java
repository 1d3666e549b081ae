/*
 * Declares an empty final class with no fields or methods.
 */
package com.evmevo.e;

public final class R$attr {
}
