// Stand-in for the payment gateway behind the backend: no payment can be made here, so every
// ride request is unpaid. Only tests may put a subclass that answers paid into StubServer.payments.
package server;

public class PaymentGateway {
    public boolean isPaid(String requestId) {
        return false;
    }
}
