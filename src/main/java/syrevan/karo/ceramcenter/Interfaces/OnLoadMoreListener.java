/*
 * Single no-argument callback, onLoadMore, carrying no page or position data.
 */
package syrevan.karo.ceramcenter.Interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
