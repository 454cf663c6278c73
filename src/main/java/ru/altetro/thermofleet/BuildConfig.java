package ru.altetro.thermofleet;

/**
 * The build's constants. A Gradle build generates this class; the Maven build keeps it here with
 * the members the app reads: FLAVOR is the product flavor, the app's name in its package.
 */
public final class BuildConfig {

    public static final String FLAVOR = "thermofleet";

    private BuildConfig() {
    }
}
