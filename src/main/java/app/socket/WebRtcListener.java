/*
 * Callbacks for a WebRTC connection, message types, and STUN or TURN ICE strings.
 */
package app.socket;

public interface WebRtcListener {
    void onConnect();

    void onMessage(String type);

    void onStun(String ice);

    void onTurn(String ice);
}
