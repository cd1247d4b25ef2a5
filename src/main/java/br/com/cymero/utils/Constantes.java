package br.com.cymero.utils;

/**
 * The servers the app talks to and the fixed values its screens share. Both servers run on this
 * machine from stubs/ (see README).
 */
public class Constantes {

    public static final String URL_SISTEMA = "http://localhost:8089/";
    public static final String URL_IUGU_PAYMENT_TOKEN = "http://localhost:8090/v1/payment_token";

    /** The app's name: the server's key for its data, and the app header. */
    public static final String APP_NOME = "du_para_acai";

    public static final String CODIGO_SHARED_PREFERENCES = "br.com.cymero.preferences";

    /** The address id that means picking the order up at the shop. */
    public static final Long ID_RETIRAR_LOCAL = -1L;
}
