/*
 * Mutable holder of the status, msg, winner and telno strings. Fields not set through the setters
 * or from a parcel keep their defaults, such as status "success" and winner "1".
 */
package me.seeme.app.android.campaign.pojo;

import org.parceler.Parcel;

@Parcel
public class WinnerData {
    String status = "success";
    String msg = "", winner = "1", telno = "";

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public String getTelno() {
        return telno;
    }

    public String getWinner() {
        return winner;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }
}
