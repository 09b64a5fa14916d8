<?xml version="1.0" encoding="UTF-8"?>
<!--
	Convierte un anexo transaccional del formato de marzo 2015 a abril 2016 al vigente desde mayo 2016. Lo que anade el formato nuevo se
	exige solo a periodos desde mayo 2016, asi que se copia todo sin cambios.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
	<xsl:strip-space elements="*"/>

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>

</xsl:stylesheet>
