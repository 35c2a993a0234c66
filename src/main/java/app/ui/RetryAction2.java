/*
 * Retries by calling retry on the PaymentScreen passed in at construction.
 */
package app.ui;

public final class RetryAction2 implements Action {
    private PaymentScreen owner;

    RetryAction2(PaymentScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.retry();
    }
}
