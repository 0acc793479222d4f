#!/usr/bin/env bash
# Makes the self-signed localhost certificate of the pharmacy service stand-in (stubs/pharmacyservice)
# as <targetdir>/pharmacy-service.p12, unless it exists. Clients trust it with
# -Djavax.net.ssl.trustStore=<targetdir>/pharmacy-service.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -euo pipefail
dir="${1:-target}"
store="$dir/pharmacy-service.p12"
[ -f "$store" ] && exit 0
mkdir -p "$dir"
keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -storepass changeit -keypass changeit \
  -validity 3650 -keystore "$store" -noprompt
