/*
 * Holds one result row as four strings, with an empty constructor and get/set pairs so a mapper
 * can fill it field by field. Nothing here parses or checks the time or the results, and any unset
 * field stays null.
 */
package com.drarivik.Model;

/** One game result row: the game's name, its two results and its result time (h:mma). */
public class GameResultsModel {
    private String gamename;
    private String result;
    private String result2;
    private String time;

    public GameResultsModel() {
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult2() {
        return result2;
    }

    public void setResult2(String result2) {
        this.result2 = result2;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
