package app.ui;

/**
 * One entry of the server's list (122): key, text and a link.
 */
public final class NewsItem {
    /**
     * An empty url makes PaymentScreen ask for a card code instead.
     */
    public String id;
    public String content;
    public String url;
}
