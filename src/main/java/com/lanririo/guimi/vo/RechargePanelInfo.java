/*
 * A plain holder with no logic; the game coins are text, while the coin counts and the price are
 * ints.
 */
package com.lanririo.guimi.vo;

/** A recharge package: coins bought, coins given on top, the price in fen and the game coins it adds. */
public class RechargePanelInfo {
    public int normalAiaiCoins;
    public int extAiaiCoins;
    public int money;
    public String gameCoin;
}
