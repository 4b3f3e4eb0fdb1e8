// Part of the PugNotification replacement (library not served): the plain notification.
package br.com.goncalves.pugnotification.notification;

public class Simple {
    private final Load load;

    Simple(Load load) {
        this.load = load;
    }

    public void build() {
        load.post();
    }
}
