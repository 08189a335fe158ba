package at.apa.pdfwlclient;

import qa.a_2;

public abstract class HelperInjectorBase implements 
    ja.e_2,
    na.d_2.b_2,
    a_2  {
}
