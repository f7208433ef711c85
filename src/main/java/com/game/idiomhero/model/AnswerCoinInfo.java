/*
 * Empty response model that the idiom service's coin-info call parses into.
 */
package com.game.idiomhero.model;

public class AnswerCoinInfo {
}
