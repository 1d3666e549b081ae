package com.evmevo.e;

public final class R {
}
