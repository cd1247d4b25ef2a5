package br.com.cymero.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

import br.com.cymero.R;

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
     * Whether the CPF's two check digits agree; a CPF of 11 equal digits is refused. With
     * comMascara the text may carry the mask (000.000.000-00), whose non-digits are left out.
     */
    public static boolean isCpfValido(String cpf, boolean comMascara) {
        String digitos = comMascara ? cpf.replaceAll("[^0-9]", "") : cpf;
        if (!digitos.matches("[0-9]{11}") || digitos.matches("(.)\\1{10}")) {
            return false;
        }
        for (int n = 9; n < 11; n++) {
            int soma = 0;
            for (int i = 0; i < n; i++) {
                soma += (digitos.charAt(i) - '0') * (n + 1 - i);
            }
            if (soma * 10 % 11 % 10 != digitos.charAt(n) - '0') {
                return false;
            }
        }
        return true;
    }

    /** The text's UTF-8 bytes in Base64, on one line. */
    public static String encodeBase64(String texto) {
        return Base64.encodeToString(texto.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The statuses the order screen knows, in the order of the string-arrays status_pedido_texto
     * and status_pedido_texto_humano, whose last item is for any other status.
     */
    private static final int[] STATUS_PEDIDO = {101, 0, 1, 2, 5, 7, 3, 4, 6, 8, -1, -2, -3, -4, -5};

    /** The order status as a short label, e.g. "Confirmado". */
    public static String getStatusPedidoTexto(int status, Context context) {
        return getTextoStatus(R.array.status_pedido_texto, status, context);
    }

    /** The order status as a sentence for the client, e.g. "Seu pedido foi confirmado pelo estabelecimento". */
    public static String getStatusPedidoTextoHumanText(int status, Context context) {
        return getTextoStatus(R.array.status_pedido_texto_humano, status, context);
    }

    private static String getTextoStatus(int array, int status, Context context) {
        String[] textos = context.getResources().getStringArray(array);
        for (int i = 0; i < STATUS_PEDIDO.length; i++) {
            if (STATUS_PEDIDO[i] == status) return textos[i];
        }
        return textos[textos.length - 1];
    }
}
