package q_web.set24;

/**
 * The delivery terms, on AboutUs's page.
 */
public class DeliveryActivity extends AboutUs {

    @Override
    protected String getBreadcrumbs() {
        return " < Доставка";
    }

    @Override
    protected int getTextId() {
        return R.string.delivery_text;
    }
}
