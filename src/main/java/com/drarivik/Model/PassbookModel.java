/*
 * Ten string fields with get/set pairs and an empty constructor, filled one row at a time. Nothing
 * here converts amount, bonus or balance to numbers, so they are carried exactly as received and
 * stay null when absent.
 */
package com.drarivik.Model;

/** One passbook transaction as shown in the passbook list. */
public class PassbookModel {
    /**
     * date and newdate are separate strings; neither is derived from the other here.
     */
    private String date;
    private String time;
    /**
     * Kept as text, so any arithmetic or sorting on these needs parsing first; a value of "1000"
     * and one of "1000.00" are different strings.
     */
    private String amount;
    private String bonus;
    private String gameid;
    private String information;
    /**
     * The meaning of status and statement comes from the data that fills them; this class adds
     * none.
     */
    private String status;
    private String balance;
    private String statement;
    private String newdate;

    public PassbookModel() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getNewdate() {
        return newdate;
    }

    public void setNewdate(String newdate) {
        this.newdate = newdate;
    }
}
