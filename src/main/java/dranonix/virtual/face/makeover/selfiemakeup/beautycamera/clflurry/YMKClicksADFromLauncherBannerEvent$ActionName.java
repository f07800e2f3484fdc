/*
 * Maps each launcher-banner action to the string it reports, with every constant overriding
 * getLauncherBanner to return text spelled exactly like the constant itself.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

public enum YMKClicksADFromLauncherBannerEvent$ActionName {
    Shopping {
        @Override
        public String getLauncherBanner() {
            return "Shopping";
        }
    },
    MoreInfo {
        @Override
        public String getLauncherBanner() {
            return "MoreInfo";
        }
    },
    FreeSample {
        @Override
        public String getLauncherBanner() {
            return "FreeSample";
        }
    },
    Hidden {
        @Override
        public String getLauncherBanner() {
            return "Hidden";
        }
    };

    /**
     * Abstract, so any new constant must supply its own label.
     */
    public abstract String getLauncherBanner();
}
