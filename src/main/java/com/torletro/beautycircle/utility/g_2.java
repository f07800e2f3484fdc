package com.torletro.beautycircle.utility;

/** Hears of a screen's shopping-cart outcomes (see h_2). */
public interface g_2 {
    void a();

    void b();

    void c();
}
