package br.com.cymero.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class Util {

    public static boolean isNull(Object objeto) {
        return objeto == null;
    }

    public static boolean isNullOrEmpty(String texto) {
        return texto == null || texto.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> lista) {
        return lista == null || lista.isEmpty();
    }

    /**
     * Derives the session token (SHA-256 of the client's codigo, in hex) and keeps it in
     * ApplicationContext; a client without codigo leaves no token.
     */
    public static void criptografarToken(String codigo) {
        if (isNullOrEmpty(codigo)) {
            ApplicationContext.getInstance().setToken(null);
            return;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(codigo.getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : hash) {
                token.append(String.format("%02x", b));
            }
            ApplicationContext.getInstance().setToken(token.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid rounded background for buttons. */
    public static GradientDrawable getRadiusButton(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** Whether a "#RRGGBB" colour is dark, so that light text or hints read on it. */
    public static boolean isCorEscura(String cor) {
        if (isNullOrEmpty(cor)) {
            return false;
        }
        int c = Color.parseColor(cor);
        double luminancia = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
        return luminancia < 128;
    }

    /**
     * The statuses the order screen knows, in the order of the string-arrays status_pedido_texto
     * and status_pedido_texto_humano, whose last item is for any other status.
     */
    private static final int[] STATUS_PEDIDO = {101, 0, 1, 2, 5, 7, 3, 4, 6, 8, -1, -2, -3, -4, -5};

    /** The order status as a short label, e.g. "Confirmado". */
    public static String getStatusPedidoTexto(int status, android.content.Context context) {
        return getTextoStatus(br.com.cymero.R.array.status_pedido_texto, status, context);
    }

    /** The order status as a sentence for the client, e.g. "Seu pedido foi confirmado pelo estabelecimento". */
    public static String getStatusPedidoTextoHumanText(int status, android.content.Context context) {
        return getTextoStatus(br.com.cymero.R.array.status_pedido_texto_humano, status, context);
    }

    private static String getTextoStatus(int array, int status, android.content.Context context) {
        String[] textos = context.getResources().getStringArray(array);
        for (int i = 0; i < STATUS_PEDIDO.length; i++) {
            if (STATUS_PEDIDO[i] == status) return textos[i];
        }
        return textos[textos.length - 1];
    }
}
