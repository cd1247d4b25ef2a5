package br.com.cymero.view.situacaoPedido;

import br.com.cymero.model.Pedido;
import br.com.cymero.model.StatusPedido;
import br.com.cymero.repository.PedidoRepository;

/**
 * Fetches and cancels the order for the status screen. It is given the fragment itself, whose
 * convertToPixStatus and onFailure dialog it reuses.
 */
public class SituacaoPedidoPresenter implements PedidoRepository.OnObterStatusPedidoFinish, PedidoRepository.OnCancelarPedidoFinish {

    private final SituacaoPedidoFragment view;

    public SituacaoPedidoPresenter(SituacaoPedidoFragment view) {
        this.view = view;
    }

    public void obterStatusPedido(Pedido pedido) {
        view.showLoading();
        new PedidoRepository().obterStatusPedido(pedido, this);
    }

    public void cancelarPedido(Pedido pedido) {
        view.showLoadingBlock();
        new PedidoRepository().cancelarPedido(pedido, this);
    }

    /**
     * The Pix state is read from the status's invoice, as the fragment reads an order's.
     */
    @Override
    public void onObterStatusPedidoSuccess(StatusPedido statusPedido) {
        view.hideLoading();
        Pedido comFatura = new Pedido();
        comFatura.setFaturaCartaoOnline(statusPedido.getFaturaCartaoOnline());
        view.setStatus(statusPedido.getStatus(), view.convertToPixStatus(comFatura));
        view.showToastInformacaoPedido(view.getStatusText(statusPedido.getStatus()));
    }

    @Override
    public void onObterStatusPedidoWarning(StatusPedido statusPedido) {
        view.hideLoading();
        view.showWarningObterStatus(statusPedido.getMensagem());
    }

    @Override
    public void onObterStatusPedidoFailure() {
        view.hideLoading();
        view.onFailure();
    }

    @Override
    public void onCancelarPedidoSuccess(Pedido pedido) {
        view.hideLoadingBlock();
        view.pedidoCanceladoSuccess(view.getStatusText(pedido.getStatus()), pedido);
    }

    @Override
    public void onCancelarPedidoWarning(Pedido pedido) {
        view.hideLoadingBlock();
        view.pedidoCanceladoWarning(pedido.getMensagem());
    }

    @Override
    public void onCancelarPedidoFailure() {
        view.hideLoadingBlock();
        view.pedidoCanceladoFalha();
    }

    /**
     * The outcome is unknown, so the status is fetched again.
     */
    @Override
    public void onCancelarPedidoTimeOut(Pedido pedido) {
        view.hideLoadingBlock();
        obterStatusPedido(pedido);
    }
}
