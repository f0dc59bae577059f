/*
 * Two-outcome callback: onSuccess or onError, neither carrying any data.
 */
package syrevan.karo.ceramcenter.Interfaces;

public interface OnAsyncTaskFinishedListener {
    void onSuccess();

    void onError();
}
