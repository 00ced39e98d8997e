package expo.modules.appsflyerconfig;

public final class R {
    private R() {}

}
