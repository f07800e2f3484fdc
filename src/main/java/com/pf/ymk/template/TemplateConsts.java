/*
 * Template constants: the locales that template names are given in, in the order that the
 * localized-name readers rely on (their names are the JSON keys).
 */
package com.pf.ymk.template;

public final class TemplateConsts {
    private TemplateConsts() {
    }

    public enum LocaleEnum {
        enu, cht, chs, jpn, kor, deu, esp, fra, ita, plk, ptb, ptg, prt, rus, nld, idn, mys, tha, tur, fas
    }
}
