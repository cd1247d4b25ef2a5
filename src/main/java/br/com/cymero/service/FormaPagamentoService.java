package br.com.cymero.service;

import br.com.cymero.model.FormaPagamento;
import br.com.cymero.utils.ApplicationContext;

/** The payment method of the order in progress, as CartaoCreditoFragment.newInstance keeps it. */
public class FormaPagamentoService {

    public FormaPagamento getFormaPagamento() {
        return ApplicationContext.getInstance().getFormaPagamento();
    }
}
