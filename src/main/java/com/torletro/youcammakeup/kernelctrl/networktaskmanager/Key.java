/*
 * Names used by the content server's calls. Init.Parameter.Status tells the init call whether its
 * parameters are new to this install, the same as last time, or changed.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

public final class Key {
    private Key() {
    }

    public static final class Init {
        private Init() {
        }

        public static final class Parameter {
            private Parameter() {
            }

            public enum Status {
                NEW,
                SAME,
                UPDATE
            }
        }
    }
}
