package at.apa.pdfwlclient;

import dagger.hilt.android.internal.managers.a_2;

public abstract class ComponentHolderBase implements 
    ja.b_2,
    a_2.a_3,
    dagger.hilt.android.internal.managers.b_2.d_2,
    qa.a_2  {
}
