package in.velsario.ExpenseManager;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
