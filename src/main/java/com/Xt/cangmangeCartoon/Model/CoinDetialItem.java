/*
 * Plain holder of three string fields for one coin detail row, with no behavior.
 */
package com.Xt.cangmangeCartoon.Model;

public class CoinDetialItem 
{
      public String  num;
      public String  price;
      public String  time;
}
