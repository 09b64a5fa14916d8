<?xml version="1.0" encoding="UTF-8"?>
<!--
	Convierte un anexo transaccional del formato de enero 2013 a febrero 2015 al de marzo 2015 a abril 2016.
	Desde marzo 2015 cada compra lleva su base imponible exenta y el total de las bases de sus reembolsos,
	y cada reembolso su base exenta: el formato anterior no tenia bases exentas, asi que van en cero, y
	el total suma las bases de los reembolsos (las notas de credito 04 y 47 restan). Lo demas se copia
	sin cambios.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
	<xsl:strip-space elements="*"/>

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="detalleCompras/baseImpGrav">
		<xsl:copy-of select="."/>
		<baseImpExe>0.00</baseImpExe>
	</xsl:template>

	<xsl:template match="detalleCompras/valRetServ100">
		<xsl:copy-of select="."/>
		<xsl:variable name="suman" select="../reembolsos/reembolso[tipoComprobanteReemb != '04' and tipoComprobanteReemb != '47']"/>
		<xsl:variable name="restan" select="../reembolsos/reembolso[tipoComprobanteReemb = '04' or tipoComprobanteReemb = '47']"/>
		<totbasesImpReemb>
			<xsl:value-of select="format-number(sum($suman/baseImponibleReemb | $suman/baseImpGravReemb | $suman/baseNoGraIvaReemb)
					- sum($restan/baseImponibleReemb | $restan/baseImpGravReemb | $restan/baseNoGraIvaReemb), '0.00')"/>
		</totbasesImpReemb>
	</xsl:template>

	<xsl:template match="reembolso/baseNoGraIvaReemb">
		<xsl:copy-of select="."/>
		<baseImpExeReemb>0.00</baseImpExeReemb>
	</xsl:template>

</xsl:stylesheet>
