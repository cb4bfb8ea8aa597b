/*
 * Package name with an id defaulting to -1 and a weight defaulting to 0.
 */
package com.Xt.cangmangeCartoon.Model;

public class PackageItem  
{
    public int m_iId                = -1;
    public String m_sPackageName    = null;
    public int m_iWeight            = 0;
}
