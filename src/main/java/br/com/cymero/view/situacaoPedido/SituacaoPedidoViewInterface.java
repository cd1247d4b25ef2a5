package br.com.cymero.view.situacaoPedido;

import br.com.cymero.model.Pedido;

/**
 * What the order status screen shows: the steps of the order, its Pix, loading, and the outcome of
 * fetching the status and of cancelling.
 */
public interface SituacaoPedidoViewInterface {

    void setStatus(int statusPedido, SituacaoPedidoFragment.PixStatus pixStatus);

    void setAguardandoPagamento();

    void setRealizado();

    void setConfirmado();

    void setEmProducao();

    void setPronto();

    void setCancelado();

    void setCanceladoDistribuidor();

    void setExpirado();

    void setFalhaPagamento();

    String getStatusText(int status);

    void showToastInformacaoPedido(String texto);

    void showWarningObterStatus(String mensagem);

    void setDataQrCodePix(String url, String qrcodeText);

    void showCamposAgurdandoPagamento();

    void hideDataPix();

    void showButtonPagarPix();

    void hideButtonPagarPix();

    void showLoading();

    void hideLoading();

    void showLoadingBlock();

    void hideLoadingBlock();

    void pedidoCanceladoSuccess(String text, Pedido pedido);

    void pedidoCanceladoWarning(String mensagem);

    void pedidoCanceladoFalha();
}
