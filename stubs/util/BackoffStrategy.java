/* Stand-in for the GraphQL client library's backoff strategy. */
package util;

public final class BackoffStrategy {
    public static final BackoffStrategy INSTANCE = new BackoffStrategy();

    /** Every failure but an interrupted wait is worth another try. */
    public boolean shouldRetry(Exception error) {
        return !(error instanceof InterruptedException);
    }
}
