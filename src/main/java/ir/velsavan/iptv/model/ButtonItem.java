/*
 * Carries the text that ButtonPresenter.createHolder puts on its Button.
 */
package ir.velsavan.iptv.model;

public class ButtonItem {
    public String title;

    public ButtonItem(String title) {
        this.title = title;
    }
}
