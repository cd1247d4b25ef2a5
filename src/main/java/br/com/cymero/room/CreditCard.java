package br.com.cymero.room;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import br.com.cymero.model.CartaoCreditoCliente;

/**
 * A card saved on the device: what its list shows and the gateway's card token. The number is the
 * masked one the server answers; the full number and the CVV are never kept.
 */
@Entity(tableName = "credit_card")
public class CreditCard {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public String bandeira;
    public String numeroCartao;
    public String nomeImpressoCartao;
    public String mesValidade;
    public String anoValidade;
    public String tokenCartao;

    public CreditCard() {
    }

    @Ignore
    public CreditCard(CartaoCreditoCliente cartao) {
        bandeira = cartao.getBandeira();
        numeroCartao = cartao.getNumeroCartao();
        nomeImpressoCartao = cartao.getNomeImpressoCartao();
        mesValidade = cartao.getMesValidade();
        anoValidade = cartao.getAnoValidade();
        tokenCartao = cartao.getTokenCartao();
    }
}
