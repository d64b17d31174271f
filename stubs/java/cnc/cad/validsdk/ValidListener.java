// Stand-in for the licence SDK's ValidListener (cnc.cad.validsdk): callbacks of a licence check.
package cnc.cad.validsdk;

public interface ValidListener {
    void onError(int code, String msg);

    void onInfo(int code, String msg);

    void onComplete(int status, String msg);
}
