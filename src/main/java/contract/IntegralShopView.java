package contract;

import com.teldalio.weyue.model.ExchangeRecord;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.model.MessageDo;

import java.util.List;

/** What VMIntegralShop and IntegralShopAdapter tell the points-shop screens. */
public interface IntegralShopView {
    void showIntegralShops(List<IntegralShop> shops, boolean isLoadMore);

    void showMessages(List<MessageDo> messages, boolean isLoadMore);

    void showExchangeRecords(List<ExchangeRecord> items, boolean isLoadMore);

    /** The adapter's "exchange" button on one item. */
    void exchangeShop(IntegralShop shop);

    /** The server answered with no page. */
    void loadEnd();

    void loadFailed(String mes);

    void showNetworkError();

    void stopLoading();
}
