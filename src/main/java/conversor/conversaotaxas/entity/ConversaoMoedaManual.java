package conversor.conversaotaxas.entity;

import java.math.BigDecimal;

/**
 * A conversion between 2 or 3 currencies: the codes, the values (null when empty), rate 1
 * (currency 1 to 2), rate 2 (currency 2 to 3), the time the rates were set (0 when never) and the
 * current currency. Arrays are indexed from 0, so currency 1 is moedas[0]. A saved conversion also
 * has its name (observacao).
 */
public class ConversaoMoedaManual {

    private long id;
    private String observacao;
    private int qtdeMoedas = 2;
    private final String[] moedas = new String[3];
    private final BigDecimal[] valores = new BigDecimal[3];
    private final BigDecimal[] taxas = {BigDecimal.ONE, BigDecimal.ONE};
    private long dataTaxa;
    private int moedaAtual = 1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public int getQtdeMoedas() {
        return qtdeMoedas;
    }

    public void setQtdeMoedas(int qtdeMoedas) {
        this.qtdeMoedas = qtdeMoedas;
    }

    public String[] getMoedas() {
        return moedas;
    }

    public BigDecimal[] getValores() {
        return valores;
    }

    public BigDecimal[] getTaxas() {
        return taxas;
    }

    public long getDataTaxa() {
        return dataTaxa;
    }

    public void setDataTaxa(long dataTaxa) {
        this.dataTaxa = dataTaxa;
    }

    public int getMoedaAtual() {
        return moedaAtual;
    }

    public void setMoedaAtual(int moedaAtual) {
        this.moedaAtual = moedaAtual;
    }
}
